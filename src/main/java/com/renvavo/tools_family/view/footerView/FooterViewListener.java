/*
 * Callbacks a list footer reports through: loading more, no more data, errors and network changes.
 */
package com.renvavo.tools_family.view.footerView;

public interface FooterViewListener {

    void onLoadingMore();

    void onNoMore(CharSequence message);

    void onError(CharSequence message);

    void onNetChange(boolean isConnected);

}
