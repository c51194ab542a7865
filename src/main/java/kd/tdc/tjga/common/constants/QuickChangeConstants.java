/*
 * Constants of the batch job grade and level change (quick change) bills, shared by the classes
 * that implement it.
 */
package kd.tdc.tjga.common.constants;

public interface QuickChangeConstants {
}
