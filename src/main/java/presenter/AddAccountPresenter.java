package presenter;

import app.page.PageHost;
import contract.AddAccountView;

/**
 * Presenter of the add-account form: holds the form and the page that sends its requests.
 */
public class AddAccountPresenter {
    public AddAccountView view;
    public PageHost host;

    public AddAccountPresenter(AddAccountView view, PageHost host) {
        this.view = view;
        this.host = host;
    }
}
