/*
 * Five constants naming candidate save directories.
 */
package bravetor.pipmirror;

public enum SaveDIR {

	DCIM,
	SDROOT,
	APPDIR,
	PICTURES,
	PICTURESAPPDIR,
}
