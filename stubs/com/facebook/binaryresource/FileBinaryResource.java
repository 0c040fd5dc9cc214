// Stand-in for Fresco's FileBinaryResource: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.binaryresource;

import java.io.File;

public class FileBinaryResource implements BinaryResource {
    private final File mFile;

    public FileBinaryResource(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
