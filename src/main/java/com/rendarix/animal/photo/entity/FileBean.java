/*
 * One document entry: path and name are fixed at construction, while the display size and folder
 * are filled in later through setters.
 */
package com.rendarix.animal.photo.entity;

/**
 * A local document found by MediaQuery: its path, name, display size and folder.
 */
public class FileBean {
    private final String path;
    private final String name;
    /**
     * Size and folder stay null until their setters run.
     */
    private String size;
    private String dir;

    public FileBean(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
