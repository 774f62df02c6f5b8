/*
 * Decides whether a file matches an extension such as ".txt". "*.*" and directories always match;
 * otherwise the lowercased suffix from the last dot must equal the extension exactly.
 */
package app.files;

import java.io.File;

public abstract class FileFilters {

	public static boolean accepts(File file, String extension) {
		if(extension.compareTo("*.*") == 0)
			return true;

		if(file.isDirectory())
			return true;

		int index = file.getName().lastIndexOf('.');

		if (index == -1 )
		{
			return false;
		}

		if(file.getName().substring(index).toLowerCase().compareTo(extension) != 0)
			return false;//file extension does not match

		return true;
	}

}
