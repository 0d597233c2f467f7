package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The five categories of WhatsApp media found by a scan. The lists are mutable and shared:
 * WhatsTypeActivity removes hidden files from them.
 */
public class GroupEnity {
    private List<Images> images = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();
    private List<Voice> voices = new ArrayList<>();
    private List<Audio> audios = new ArrayList<>();
    private List<Document> documents = new ArrayList<>();

    public List<Images> getImages() {
        return images;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Voice> getVoices() {
        return voices;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public List<Document> getDocuments() {
        return documents;
    }
}
