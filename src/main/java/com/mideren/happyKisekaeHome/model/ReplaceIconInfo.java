/*
 * Maps an activity, given by package and class name, to a replacement image name, keyed by
 * GenerateKey.
 */
package com.mideren.happyKisekaeHome.model;

public class ReplaceIconInfo {
	public String packageName;
	public String className;
	public String imageName;

	public ReplaceIconInfo() {
	}

	public ReplaceIconInfo(ReplaceIconInfo org) {
		packageName = org.packageName;
		className = org.className;
		imageName = org.imageName;
    }
	
	public String GenerateKey(){
		return GenerateKey(packageName, className);
	}

	/**
	 * Joins the two names with a colon, e.g. "com.a" and "Main" give "com.a:Main"; a null part
	 * appears as the text "null".
	 */
	public static String GenerateKey(String packageName, String className){
		StringBuilder builder = new StringBuilder();
		builder.append(packageName).append(":").append(className);
		return builder.toString();
	}
}
