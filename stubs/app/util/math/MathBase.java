// Stand-in for Guava's IntsMethodsForWeb, the empty base of Ints.
package app.util.math;

abstract class MathBase {
}
