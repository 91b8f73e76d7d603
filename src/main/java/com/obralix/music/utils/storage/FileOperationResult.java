package com.obralix.music.utils.storage;

/**
 * The outcome of a rename or delete on disk.
 */
public class FileOperationResult {

    private final boolean success;

    public FileOperationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
