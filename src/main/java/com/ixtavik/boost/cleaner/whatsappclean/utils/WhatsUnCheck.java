package com.ixtavik.boost.cleaner.whatsappclean.utils;

import com.ixtavik.boost.cleaner.whatsappclean.entity.Audio;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Document;
import com.ixtavik.boost.cleaner.whatsappclean.entity.GroupEnity;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Images;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Video;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Voice;

/**
 * Clears every check in the scanned WhatsApp media, so a category opens unchecked next time.
 */
public class WhatsUnCheck {

    public static void unCheck(GroupEnity groupEnity) {
        // Nothing was scanned yet when the type screen was opened before the scan ended.
        if (groupEnity == null) {
            return;
        }
        for (Images images : groupEnity.getImages()) {
            images.setCheck(false);
        }
        for (Video video : groupEnity.getVideos()) {
            video.setCheck(false);
        }
        for (Voice voice : groupEnity.getVoices()) {
            voice.setCheck(false);
        }
        for (Audio audio : groupEnity.getAudios()) {
            audio.setCheck(false);
        }
        for (Document document : groupEnity.getDocuments()) {
            document.setIscheck(false);
        }
    }
}
