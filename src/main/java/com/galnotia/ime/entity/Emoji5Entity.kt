/*
 * Names a list of Emoji5EntityItem as its own type, adding no members to ArrayList.
 */
package com.galnotia.ime.entity

class Emoji5Entity : ArrayList<Emoji5EntityItem>()
