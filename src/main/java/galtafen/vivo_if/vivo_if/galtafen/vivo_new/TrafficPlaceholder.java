/*
 * Empty class: it declares no fields, methods or constructors of its own.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

public class TrafficPlaceholder {
}
