package app.zip;

/**
 * Unpacks a zip into a folder and returns a text record of what it wrote.
 */
public abstract class BaseUnzipper {
	public abstract String unzipToDir(String zipFileName, String unzipDir) throws Exception;
}
