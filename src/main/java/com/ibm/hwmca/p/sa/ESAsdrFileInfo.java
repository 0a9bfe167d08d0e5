package com.ibm.hwmca.p.sa;

/**
 * A file sent with an SDR request: the file sent, the file it was made from, and whether the
 * file sent is removed once the request is done.
 */
public class ESAsdrFileInfo
{
    public String fileName;
    public String originalFileName;
    public boolean remove;

    public ESAsdrFileInfo(String fileName, String originalFileName, boolean remove)
    {
        this.fileName = fileName;
        this.originalFileName = originalFileName;
        this.remove = remove;
    }
}
