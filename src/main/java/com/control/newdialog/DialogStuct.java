package com.control.newdialog;

import java.io.Serializable;

import dialog.DialogBuilder;

/** What DialogActivity shows: title, content, the two button texts and the left button's action. */
public class DialogStuct implements Serializable {
    public String title = "";
    public String content = "";
    public String leftText = "";
    public String rightText = "";
    public int leftAction;

    public static DialogBuilder bulid() {
        return new DialogBuilder();
    }
}
