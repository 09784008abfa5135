/*
 * Shows why a book failed review, using the reason text, book id and book name from the intent.
 * The edit control opens the book editor for that id and name and then closes this screen; the
 * back control only closes it.
 */
package com.renvavo.tools_family.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.utils.UIHelper;

public class ReasonActivity extends BaseActivity {
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.btn_edit)
    ImageView btnEdit;
    String id;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tvReason.setText(intent.getStringExtra("reason"));
        // INVISIBLE hides tvZip but keeps its space in the layout.
        tvZip.setVisibility(View.INVISIBLE);
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("bookName");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reason;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        return "审核未通过原因";
    }

    @OnClick(R.id.btn_edit)
    public void edit(){
        // Finishing right after the jump removes this screen, so leaving the editor does not come
        // back here.
        UIHelper.skipEditBook(this, id, name, 0);
        this.finish();
    }

    @OnClick(R.id.iv_back)
    public void back(){
        this.finish();
    }
}
