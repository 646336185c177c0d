/*
 * Photo backed by a local File. getFullPhotoUrl turns the file into a file URI string through
 * Uri.fromFile, so file must be set before that call. The no-argument constructor leaves both file
 * and uuid null.
 */
package com.almenia.viralvet.data.entities;

import android.net.Uri;

import java.io.File;

public class LocalPhotoInfo extends BaseMediaInfo implements BaseMediaInfo.IPhotoType {

    public LocalPhotoInfo() {
    }

    public LocalPhotoInfo(File file) {
        this.file = file;
    }

    public LocalPhotoInfo(File file, String uuid) {
        this.file = file;
        this.uuid = uuid;
    }

    public File file;

    @Override
    public String getFullPhotoUrl() {
        return Uri.fromFile(file).toString();
    }
}
