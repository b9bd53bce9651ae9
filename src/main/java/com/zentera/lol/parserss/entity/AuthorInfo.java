package com.zentera.lol.parserss.entity;

/** One author of list.json: a name and the address of the author's RSS feed. */
public class AuthorInfo {
	public String name;
	public String address;
}
