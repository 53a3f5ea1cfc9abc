/*
 * A mutable bean created empty, in which each field stays null until its setter runs. Only
 * fileName and version have getters, and every field is kept as text, so the version is a plain
 * string rather than a number.
 */
package model;

/**
 * One entry of the statistics server's config version list (funcNo 1107023).
 */
public class ConfigVersionInfo {
    private String fileName;
    private String version;
    private String programType;
    private String fileType;
    private String programId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
