/*
 * Photo target kinds; PHOTO, CARD, SUPER_BG and FACE each choose their own card column.
 */
package com.sollazo.business.service;

public enum  PhotoUploadService$PhotoType {
    PUBLISH,
    PHOTO,
    SHARE,
    CARD,
    GROUP,
    CHAT,
    SUPER_BG,
    PIC,
    CONTENT,
    FACE;

    private PhotoUploadService$PhotoType() {
    }
}
