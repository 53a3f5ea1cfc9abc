package com.control.widget.dialog;

/**
 * Which buttons a ConfirmDialog shows: confirm and cancel (Dialog_Type_YesNo, the only kind that
 * cannot be dismissed by back or an outside tap), or one button that only closes it.
 */
public enum tztDialogButtonEnum {
    Dialog_Type_YesNo, Dialog_Type_Cancle
}
