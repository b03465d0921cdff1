/*
 * Names a list of Emoji3EntityItem as its own type, adding no members to ArrayList.
 */
package com.galnotia.ime.entity

class Emoji3Entity : ArrayList<Emoji3EntityItem>()
