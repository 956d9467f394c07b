/*
 * Selects which card field a contact listener copies, mails or dials.
 */
package com.sollazo.business.dialog;

public enum SuperCardDialogForContact$SuperCardContactPopupWindowState {
    WEB,
    ADDRESS,
    TEL,
    FAX,
    COMPANY_MAIL,
    WECHAT,
    QQ,
    P_MAIL,
    MOBILE
}
