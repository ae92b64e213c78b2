/*
 * Subtype of ListItems that adds no fields or behaviour.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class AdItem extends ListItems {
}
