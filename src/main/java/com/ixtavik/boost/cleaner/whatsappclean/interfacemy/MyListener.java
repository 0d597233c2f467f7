package com.ixtavik.boost.cleaner.whatsappclean.interfacemy;

/**
 * Called by a list adapter after the user ticks or unticks an item, so the screen can recount the
 * selection.
 */
public interface MyListener {
    void setList();
}
