package com.ixtavik.boost.cleaner.cleanphoto.photoutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixtavik.boost.cleaner.cleanphoto.db.PhotoDao;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.entry.GroupPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds photos that look alike. Each photo gets a fingerprint: a 64-bit average hash (the photo
 * shrunk to 8 x 8 grey cells, one bit per cell that is at least as bright as the mean) and its
 * average colour. Two photos are alike when their hashes differ in at most MAX_HASH_DISTANCE bits
 * and their average colours differ by at most MAX_COLOR_DISTANCE in every channel.
 */
public class SimilarPhoto {
    private static final int HASH_SIDE = 8;
    private static final int MAX_HASH_DISTANCE = 5;
    private static final int MAX_COLOR_DISTANCE = 24;

    /**
     * Groups the photos (newest first, as PhotoRepository gives them) into GroupPhoto rows of type
     * 0 with at least two photos each. The first photo of a group is kept; all the others are
     * checked for removal. A photo that cannot be decoded joins no group.
     */
    public static List<GroupPhoto> findNew(Context context, List<ChildPhoto> photos) {
        List<long[]> prints = fingerprints(context, photos);
        List<GroupPhoto> groups = new ArrayList<>();
        boolean[] grouped = new boolean[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            if (grouped[i] || prints.get(i) == null) {
                continue;
            }
            List<ChildPhoto> children = new ArrayList<>();
            children.add(photos.get(i));
            for (int j = i + 1; j < photos.size(); j++) {
                if (!grouped[j] && prints.get(j) != null && isAlike(prints.get(i), prints.get(j))) {
                    grouped[j] = true;
                    children.add(photos.get(j));
                }
            }
            if (children.size() > 1) {
                for (int k = 0; k < children.size(); k++) {
                    children.get(k).setCheck(k != 0);
                }
                groups.add(new GroupPhoto(groups.size() + 1, 0, children));
            }
        }
        return groups;
    }

    /**
     * The fingerprint {hash, colour} of each photo, in list order, or null for a photo that cannot
     * be decoded. Stored fingerprints are reused while the photo keeps its size and date; the
     * others are computed and stored.
     */
    public static List<long[]> fingerprints(Context context, List<ChildPhoto> photos) {
        PhotoDao photoDao = new PhotoDao(context);
        Map<String, long[]> stored = photoDao.getFingerprints();
        List<long[]> prints = new ArrayList<>();
        for (ChildPhoto photo : photos) {
            long[] row = stored.get(photo.getPath());
            long[] print;
            if (row != null && row[0] == photo.getSize() && row[1] == photo.getDate()) {
                print = new long[]{row[2], row[3]};
            } else {
                print = computeFingerprint(photo.getPath());
                if (print != null) {
                    photoDao.saveFingerprint(photo.getPath(), photo.getSize(), photo.getDate(),
                            print[0], print[1]);
                }
            }
            prints.add(print);
        }
        return prints;
    }

    private static boolean isAlike(long[] a, long[] b) {
        int colorA = (int) a[1];
        int colorB = (int) b[1];
        return Long.bitCount(a[0] ^ b[0]) <= MAX_HASH_DISTANCE
                && Math.abs(Color.red(colorA) - Color.red(colorB)) <= MAX_COLOR_DISTANCE
                && Math.abs(Color.green(colorA) - Color.green(colorB)) <= MAX_COLOR_DISTANCE
                && Math.abs(Color.blue(colorA) - Color.blue(colorB)) <= MAX_COLOR_DISTANCE;
    }

    /**
     * Decodes the photo at a reduced size (its shorter side between 32 and 63 pixels when the photo
     * is that large), averages it into 8 x 8 cells and returns {hash, colour}.
     */
    private static long[] computeFingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= HASH_SIDE * 4
                && options.outHeight / (sample * 2) >= HASH_SIDE * 4) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        long[] cellGrey = new long[HASH_SIDE * HASH_SIDE];
        int[] cellCount = new int[HASH_SIDE * HASH_SIDE];
        long red = 0, green = 0, blue = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                red += r;
                green += g;
                blue += b;
                int cell = (y * HASH_SIDE / height) * HASH_SIDE + x * HASH_SIDE / width;
                cellGrey[cell] += (r * 299 + g * 587 + b * 114) / 1000;
                cellCount[cell]++;
            }
        }
        long total = 0;
        for (int i = 0; i < cellGrey.length; i++) {
            if (cellCount[i] > 0) {
                cellGrey[i] /= cellCount[i];
            }
            total += cellGrey[i];
        }
        long mean = total / cellGrey.length;
        long hash = 0;
        for (int i = 0; i < cellGrey.length; i++) {
            if (cellGrey[i] >= mean) {
                hash |= 1L << i;
            }
        }
        int count = width * height;
        int color = Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
        return new long[]{hash, color};
    }
}
