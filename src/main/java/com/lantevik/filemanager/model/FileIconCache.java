/*
 * Keeps one process-wide cache that maps a file extension to a numeric type, and each type to an
 * icon bitmap. getInstance builds both maps on first use, or again if either map is missing,
 * decoding each bundled icon from the given context's resources; later calls reuse the maps and
 * ignore their context. Both lookup methods read maps that only getInstance fills. Lookups match
 * the extension exactly, so an upper-case "JPG" is unknown: getFileType returns -1 and getIcon
 * falls back to the general icon stored under type 0. Application archives (type 7) get no cached
 * icon; getIcon reads theirs from the archive file on each call.
 */
package com.lantevik.filemanager.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lantevik.filemanager.R;

import java.util.HashMap;

/**
 * FileItem Icon 정보를 캐싱하는 클래스
 */
public final class FileIconCache {
    /**
     * The single shared instance; getInstance replaces it whole when it or either of its maps is
     * null.
     */
    private static FileIconCache instance = null;
    /**
     * Maps a type number to a Bitmap for keys 0 to 6, 8 and 9; key 0 is the fallback for empty or
     * unknown extensions, and type 7 has no entry.
     */
    private HashMap iconsByType;
    /**
     * Keys are lower-case and carry no leading dot, so callers must pass the extension in that
     * form.
     */
    private HashMap typeByExtension;

    private FileIconCache() {}

    public static FileIconCache getInstance(Context context) {
        // The map checks let a half-built cache be rebuilt; getInstance reads its context only on
        // this path.
        if (instance == null || instance.iconsByType == null || instance.typeByExtension == null) {
            instance = new FileIconCache();
            HashMap map = new HashMap();
            // document
            map.put("txt", 1);
            map.put("doc", 1);
            map.put("docx", 1);
            map.put("docm", 1);
            map.put("rtf", 1);
            map.put("hwp", 1);
            map.put("hwt", 1);
            map.put("html", 1);
            map.put("htm", 1);
            map.put("xml", 1);
            map.put("ppt", 1);
            map.put("pptx", 1);
            map.put("xls", 1);
            map.put("xlsx", 1);
            map.put("pdf", 1);

            // image
            map.put("jpg", 2);
            map.put("jpeg", 2);
            map.put("png", 2);
            map.put("gif", 2);
            map.put("bmp", 2);
            map.put("ico", 2);
            map.put("psd", 2);
            map.put("tif", 2);
            map.put("tiff", 2);

            // audio
            map.put("mp3", 3);
            map.put("ogg", 3);
            map.put("wma", 3);
            map.put("flac", 3);
            map.put("mid", 3);
            map.put("midi", 3);
            map.put("ac3", 3);
            map.put("aac", 3);
            map.put("ra", 3);

            // video
            map.put("rm", 4);
            map.put("ram", 4);
            map.put("avi", 4);
            map.put("mpg", 4);
            map.put("mpeg", 4);
            map.put("asf", 4);
            map.put("asx", 4);
            map.put("wmv", 4);
            map.put("mov", 4);
            map.put("mp4", 4);
            map.put("swf", 4);
            map.put("flv", 4);
            map.put("mkv", 4);

            // compressed
            map.put("zip", 5);
            map.put("alz", 5);
            map.put("egg", 5);
            map.put("rar", 5);
            map.put("7z", 5);
            map.put("cab", 5);
            map.put("tar", 5);
            map.put("ace", 5);
            map.put("arj", 5);
            map.put("tgz", 5);

            // disk image
            map.put("iso", 6);
            map.put("lcd", 6);
            map.put("img", 6);

            // application
            map.put("apk", 7);

            // DIRECTORY
            map.put("dir", 8);

            // NavDIRECTORY
            map.put("navdir", 9);

            instance.typeByExtension = map;

            // The same variable now holds the icon map; the casts require each resource to decode
            // to a BitmapDrawable, and only its Bitmap is kept.
            map = new HashMap();
            map.put(1, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_document))
                    .getBitmap());
            map.put(2, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_image))
                    .getBitmap());
            map.put(3, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_audio))
                    .getBitmap());
            map.put(4, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_video))
                    .getBitmap());
            map.put(5, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_archive))
                    .getBitmap());
            map.put(6, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_diskimage))
                    .getBitmap());

            // Type 0 has no entry in the extension map; it exists only as the fallback that
            // getIcon returns.
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_file_general)).getBitmap();
            map.put(0, bitmap);
            // DIRECTORY
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_tab_sd)).getBitmap();
            map.put(8, bitmap);
            // NAVDIRECTORY
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_title_bookmark)).getBitmap();
            map.put(9, bitmap);
            instance.iconsByType = map;
        }
        return instance;
    }

    /**
     * TypeByExtension에서 Type을 구한다.
     *
     * @param ext
     *            확장자명
     * @return int 타입(-1 : 알 수 없음, 1 ~ 9 : 파일 종류)
     */
    public final int getFileType(String ext) {
        if (ext == null || ext.length() <= 0) {
            return -1;
        } else {
            // For example, "mp4" gives 4, while "MP4" gives -1 because the keys are lower-case.
            Integer type = (Integer) typeByExtension.get(ext);
            return type == null ? -1 : type;
        }
    }

    /**
     * 확장자명에 맞는 Icon을 리턴한다.
     *
     * @param context
     * @param ext
     *            확장자명
     * @param sourceDir
     *            Apk확장자인 경우 이 경로의 PackageInfo로 부터 제품 Icon을 구할 수 있다.
     * @return Bitmap 해당 확자자명에 맞는 Icon
     */
    public final Bitmap getIcon(Context context, String ext, String sourceDir) {
        // A null or empty extension and an unknown one both give the general icon, type 0.
        if (ext == null || ext.length() <= 0) {
            return (Bitmap) iconsByType.get(0);
        } else {
            Integer type = (Integer) typeByExtension.get(ext);
            if (type == null) {
                return (Bitmap) iconsByType.get(0);
            } else if (type.intValue() == 7) {
                // For type 7 the icon comes from the archive at sourceDir, so sourceDir must be
                // that file's path; the archive is parsed on every call and the result is never
                // cached.
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);

                if (packageInfo != null) {
                    final ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        // Points the parsed ApplicationInfo at the archive file, so that loadIcon
                        // finds the icon resource in it.
                        appInfo.sourceDir = sourceDir;
                        appInfo.publicSourceDir = sourceDir;
                    }

                    // Adaptive and vector icons are no BitmapDrawable: they are drawn into a bitmap
                    // of their own size.
                    Drawable icon = appInfo.loadIcon(pm);
                    if (icon instanceof BitmapDrawable) {
                        return ((BitmapDrawable) icon).getBitmap();
                    }
                    Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                    return bitmap;
                } else {
                    // Returns null when the archive can't be parsed, unlike the fallback used for
                    // unknown extensions; callers must handle a null bitmap.
                    return null;
                }

            } else {
                // Types 1 to 6, 8 and 9 come straight from the cache, so each call returns the
                // same shared Bitmap.
                return (Bitmap) iconsByType.get(type);
            }
        }
    }
}
