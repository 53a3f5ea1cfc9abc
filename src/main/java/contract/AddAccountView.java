package contract;

/**
 * The add-account form (app.login3.AddAccountFragment) as its presenter holds it.
 */
public interface AddAccountView {
}
