/*
 * Stand-in for the oscP5 library's netP5.NetAddress (no registry serves it). The sketch only
 * declares a field of this type, so the class is empty.
 */
package netP5;

public class NetAddress {
}
