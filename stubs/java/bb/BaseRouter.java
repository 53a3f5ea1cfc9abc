/*
 * Stand-in for the obfuscated router base class (package bb) of an outside library that login.LoginRouter
 * extends; the app calls none of its members.
 */
package bb;

public abstract class BaseRouter {
}
