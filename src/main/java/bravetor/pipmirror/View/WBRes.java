package bravetor.pipmirror.View;

import android.content.Context;

/**
 * Base class of every resource that a manager lists: a name to find it by, and the context it
 * loads from.
 */
public class WBRes {
	protected Context context;
	private String name;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
