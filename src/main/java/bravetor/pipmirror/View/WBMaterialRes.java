/*
 * Adds to WBImageRes a unique name and the path of the group's folder on disk.
 */
package bravetor.pipmirror.View;

import java.io.File;

/**
 * A group of material downloaded to the device: a folder whose numbered subfolders hold an icon
 * and a main image each.
 */
public class WBMaterialRes extends WBImageRes {
	private String uniqueName;
	private String contentFilePath;

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getContentFilePath() {
		return contentFilePath;
	}

	public void setContentFilePath(String contentFilePath) {
		this.contentFilePath = contentFilePath;
	}

	/**
	 * True only when a path is set and it names an existing directory; a plain file at that path
	 * gives false.
	 */
	public boolean isContentExist() {
		return contentFilePath != null && new File(contentFilePath).isDirectory();
	}
}
