// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.entity;

/**
 * One multipart field: a text value, or a file (fileName + filePath). See RequestUtils.combine.
 */
public class Param {
    public String key;
    public String value;
    public String fileName;
    public String filePath;

    public static class Builder {
        private final Param param = new Param();

        public Builder key(String key) {
            param.key = key;
            return this;
        }

        public Builder value(String value) {
            param.value = value;
            return this;
        }

        public Builder fileName(String fileName) {
            param.fileName = fileName;
            return this;
        }

        public Builder filePath(String filePath) {
            param.filePath = filePath;
            return this;
        }

        public Param build() {
            return param;
        }
    }
}
