/*
 * Pairs a name with a long time value; the no-argument constructor leaves the name null and the
 * time 0.
 */
package com.brinedor.fotoime.layout;

public class NamedTimestamp {
	private String name;
	private long time;
	
	public NamedTimestamp(){}
	
	public NamedTimestamp(String name, long time){
		this.name = name;
		this.time = time;
	}
	
	public String getName() {
		return name;
	}
	public long getTime() {
		return time;
	}
	
	
}
