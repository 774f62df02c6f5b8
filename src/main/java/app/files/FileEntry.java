/*
 * Holds a name and a type code limited to 0, 1 or 2, and sorts entries by type code first, then by
 * name; for example type 0 "b" comes before type 1 "a".
 */
package app.files;

public class FileEntry implements Comparable {

	private final String name;
	private final int type;

	public FileEntry(String name, int type) {
		if(type != 0 && type != 1 && type != 2)
		{
			throw new IllegalArgumentException("Illegel type of file");
		}
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int compareEntry(FileEntry that) {
		if (this.type != that.type)
		{
			return this.type - that.type;
		}else
			return this.name.compareTo(that.name);
	}

	@Override
	public int compareTo(Object another) {
		return compareEntry((FileEntry)another);
	}
}
