package com.sollazo.business.widget.imagechooser.model;

import java.util.ArrayList;

/** One album: a folder name and the paths of its pictures. Albums are equal when their names are. */
public class ImageGroup {
	private String dirName;
	private ArrayList<String> imagePaths = new ArrayList<String>();

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageGroup && dirName != null && dirName.equals(((ImageGroup) o).dirName);
	}

	@Override
	public int hashCode() {
		return dirName == null ? 0 : dirName.hashCode();
	}
}
