package pl.valradex.ecgcore.Models;

import java.io.Serializable;

/**
 * A file picked for an attached exam: its path, its name without extension and its extension.
 */
public class FileModel implements Serializable {
    private String path;
    private String name;
    private String type;

    public FileModel(String path, String name, String type) {
        this.path = path;
        this.name = name;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
