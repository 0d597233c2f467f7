package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.io.File;

/**
 * A WhatsApp document. Its check flag goes by ischeck() and setIscheck().
 */
public class Document extends WhatsFile {
    public Document(File file) {
        super(file);
    }

    public boolean ischeck() {
        return isCheck();
    }

    public void setIscheck(boolean ischeck) {
        setCheck(ischeck);
    }
}
