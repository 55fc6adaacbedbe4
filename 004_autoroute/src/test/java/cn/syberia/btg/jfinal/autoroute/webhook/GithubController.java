package cn.syberia.btg.jfinal.autoroute.webhook;

import com.jfinal.core.Controller;

/** Beside the web package, not under it: addPackage of web must not route it. */
public class GithubController extends Controller {

    public void index() {
    }
}
