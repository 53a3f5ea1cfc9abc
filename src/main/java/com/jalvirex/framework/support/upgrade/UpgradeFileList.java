/*
 * Holds a list of upgrade files, each described by name, priority, size, path, MD5, signature,
 * level, description and URL, with public fields plus getters.
 */
package com.jalvirex.framework.support.upgrade;

import java.util.ArrayList;

public class UpgradeFileList {
    /**
     * Null until assigned; getFiles hands back this same list, not a copy.
     */
    public ArrayList<UpgradeFile> files;

    public ArrayList<UpgradeFile> getFiles() {
        return files;
    }


    /**
     * Only md5, level, size, priority and name have setters; the other fields are set directly.
     */
    public static class UpgradeFile {
        public String name;
        public int    priority;
        public int size;
        public String path;
        public String md5;
        public String signature;
        public int level;
        public String description;
        public String url;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public int getLevel() {
            return level;
        }

        public String getDescription() {
            return description;
        }

        public String getSignature() {
            return signature;
        }

        public String getPath() {
            return path;
        }

        public int getSize() {
            return size;
        }

        public int getPriority() {
            return priority;
        }

        public String getName() {
            return name;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
