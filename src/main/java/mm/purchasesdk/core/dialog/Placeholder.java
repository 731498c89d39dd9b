/*
 * Empty package-private class with no fields or methods of its own.
 */
package mm.purchasesdk.core.dialog;

class Placeholder {
}
