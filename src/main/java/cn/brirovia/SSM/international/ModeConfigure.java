/*
 * Declares one no-argument setMode call for implementers to define.
 */
package cn.brirovia.SSM.international;

public interface ModeConfigure {
void setMode();
}
