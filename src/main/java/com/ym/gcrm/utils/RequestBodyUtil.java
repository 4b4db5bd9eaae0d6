package com.ym.gcrm.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传图片
 */
public class RequestBodyUtil {

    public static MultipartBody.Part filesToMultipartBodyParts(File file, String partName) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    /**
     * Every part shares partName, so the request carries repeated fields under one name; an empty
     * list gives an empty result.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files, String partName) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            parts.add(filesToMultipartBodyParts(file, partName));
        }
        return parts;
    }
}
