/*
 * Builds a sample tree on first access, stores it in the HTTP session under "tree" and returns
 * that same instance afterwards, so flags the renderer sets on its nodes last across requests. The
 * selection property's name matches the checkbox name TreeView writes for multiple selection.
 */
package it.csi.custom.component.tree.example;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import it.csi.custom.component.tree.base.TreeNodeBase;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows a small tree. The tree is kept in the session, so the open state kept on its nodes
 * survives between requests; the posted selection comes back checked.
 */
public class TreeAction extends ActionSupport {
    private static final long serialVersionUID = 5381766370128435012L;

    /**
     * Starts empty so the getter returns a list before anything is posted.
     */
    private ArrayList<String> appDatatreeMultipleSelection = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    public TreeNodeBase getTree() {
        Map<String, Object> session = ActionContext.getContext().getSession();
        TreeNodeBase tree = (TreeNodeBase) session.get("tree");
        if (tree == null) {
            tree = new TreeNodeBase("root", "Radice", false);
            TreeNodeBase documenti = new TreeNodeBase("doc", "Documenti", false);
            documenti.getChildren().add(new TreeNodeBase("manuale", "Manuale", true));
            // TreeView escapes descriptions with escapeHtml, so this label shows its < and & as
            // text.
            documenti.getChildren().add(new TreeNodeBase("note", "Note <bozza> & idee", true));
            TreeNodeBase immagini = new TreeNodeBase("img", "Immagini", false);
            TreeNodeBase logo = new TreeNodeBase("logo", "Logo", true);
            // TreeView appends a node's style to its li class, so the only child here gets "file
            // last evidenza".
            logo.setStyle("evidenza");
            immagini.getChildren().add(logo);
            tree.getChildren().add(documenti);
            tree.getChildren().add(immagini);
            tree.getChildren().add(new TreeNodeBase("leggimi", "Leggimi", true));
            session.put("tree", tree);
        }
        return tree;
    }

    public ArrayList<String> getAppDatatreeMultipleSelection() {
        return appDatatreeMultipleSelection;
    }

    public void setAppDatatreeMultipleSelection(ArrayList<String> appDatatreeMultipleSelection) {
        this.appDatatreeMultipleSelection = appDatatreeMultipleSelection;
    }
}
