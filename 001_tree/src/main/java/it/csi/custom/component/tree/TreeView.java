package it.csi.custom.component.tree;

import com.opensymphony.xwork2.util.ValueStack;

import it.csi.custom.component.tree.base.TreeNodeBase;
import it.csi.custom.component.tree.base.TreeStatus;
import it.csi.custom.component.tree.exception.TreeCreationException;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.components.Component;

/**
 * Struts component that renders a TreeNodeBase tree as nested ul/li markup. Which nodes are open
 * comes from the request parameters N_n, P_p and idNodo, and the open flags held on the nodes
 * themselves.
 */
public class TreeView extends Component implements Serializable {

    private static final long serialVersionUID = -2852328294366256430L;

    protected static Logger log = Logger.getLogger(TreeView.class);

    public int length = 0;

    private TreeNodeBase treeFolders;

    private String paramN;
    private String paramP;
    private String idNodo;
    private String idTree;

    private Map<String, String> mappaNodi;

    protected String name;
    protected String folder;
    protected String imgOpen;
    protected String imgClosed;
    protected String imgDot;
    protected String target;
    protected String color;
    protected String linkOnTree;
    protected String requestURI;
    protected String nodeExpandedRequestURI;
    protected String showChildNumber;
    protected String cssUlClass;
    protected String hrefClass;
    protected String cssLiStyle;
    protected String cssFolderClosedClass;
    protected String cssFolderOpenClass;
    protected String cssDotClass;
    protected String cssRootClass;

    protected HttpServletRequest request;
    protected HttpServletResponse response;

    // --------------------------------------------------------- Public Methods

    public TreeView(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
        super(stack);
        this.request = request;
        this.response = response;
    }

    @Override
    public boolean end(Writer writer) {
        return true;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCssDotClass(String cssDotClass) {
        this.cssDotClass = cssDotClass;
    }

    public void setCssFolderClosedClass(String cssFolderClosedClass) {
        this.cssFolderClosedClass = cssFolderClosedClass;
    }

    public void setCssFolderOpenClass(String cssFolderOpenClass) {
        this.cssFolderOpenClass = cssFolderOpenClass;
    }

    public void setCssLiStyle(String cssLiStyle) {
        this.cssLiStyle = cssLiStyle;
    }

    public void setCssUlClass(String cssUlClass) {
        this.cssUlClass = cssUlClass;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setHrefClass(String hrefClass) {
        this.hrefClass = hrefClass;
    }

    /**
     * Alias of setFolder that writes the same field, so whichever setter runs last wins.
     */
    public void setImagesUrl(String url) {
        this.folder = url;
    }

    public void setImgClosed(String imgClosed) {
        this.imgClosed = imgClosed;
    }

    public void setImgDot(String imgDot) {
        this.imgDot = imgDot;
    }

    public void setImgOpen(String imgOpen) {
        this.imgOpen = imgOpen;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLinkOnTree(String linkOnTree) {
        this.linkOnTree = linkOnTree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }

    public void setNodeExpandedRequestURI(String nodeExpandedRequestURI) {
        this.nodeExpandedRequestURI = nodeExpandedRequestURI;
    }

    public void setShowChildNumber(String showChildNumber) {
        this.showChildNumber = showChildNumber;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public TreeNodeBase getTreeFolders() {
        return treeFolders;
    }

    public void setTreeFolders(TreeNodeBase treeFolders) {
        this.treeFolders = treeFolders;
    }

    public void setCssRootClass(String cssRootClass) {
        this.cssRootClass = cssRootClass;
    }

    @Override
    public boolean start(Writer writer) {
        try {
            // name is resolved on the value stack and must yield a TreeNodeBase, otherwise the
            // cast throws ClassCastException.
            TreeNodeBase treess = (TreeNodeBase) getStack().findValue(name);
            setTreeFolders(treess);
            // Rebuilt on every render. It maps each child's path id to its identifier so a leaf
            // can be matched against idNodo.
            mappaNodi = new LinkedHashMap<String, String>();
            paramN = request.getParameter("N_n");
            paramP = request.getParameter("P_p");
            idNodo = request.getParameter("idNodo");
            idTree = request.getParameter("idTree");

            // se non gestito da link del tree renderizzo una mini funzione javascript
            // che farà il dovere
            if (this.linkOnTree != null && this.linkOnTree.equalsIgnoreCase("false")) {
                print("<script>\n", writer);
                print("function toggle(id,p){\n", writer);
                print("var myChild = document.getElementById(id);\n", writer);
                print("if(myChild.style.display!='block'){\n", writer);
                print("myChild.style.display='block';\n", writer);
                print("document.getElementById(p).className='folderOpen';\n", writer);
                print("}else{myChild.style.display='none';\n", writer);
                print("document.getElementById(p).className='folder';\n", writer);
                print("}\n", writer);
                print("}\n", writer);
                print("</script>\n", writer);
            }

            // Written only when folder, imgOpen and imgClosed are all set. The class names folder,
            // folderOpen and file match the default classes costruisciNodi puts on each li.
            if (folder != null && imgOpen != null && imgClosed != null) {
                print("<style>\n", writer);
                print("ul.tree{margin-left:17px;}\n", writer);
                print("li.folder{list-style-image: url(" + folder + "/" + imgClosed + ");}\n", writer);
                print("li.folderOpen{list-style-image: url(" + folder + "/" + imgOpen + ");}\n", writer);
                print("li.file{list-style-image: url(" + folder + "/" + imgDot + ");}\n", writer);

                print("a.treeview{color:" + color + ";font-family:verdana;font-size:8px;}\n", writer);
                print("a.treeview:link {text-decoration:none;}\n", writer);
                print("a.treeview:visited{text-decoration:none;}\n", writer);
                print("a.treeview:hover {text-decoration:underline;}\n", writer);
                print("</style>\n", writer);
                // Without script the toggle links cannot open a branch, so every ul.tree is shown.
                print("<noscript>\n", writer);
                print("<style>\n", writer);
                print("ul.tree{display:block;}\n", writer);
                print("</style>\n", writer);
                print("</noscript>\n", writer);
            }
            costruisciNodi(treess, "0", writer);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so start keeps the signature inherited from
            // Component.
            log.error("Creazione tree fallita", e.getCause());
            throw new TreeCreationException("Creazione tree fallita: " + e.getCause());
        }
        return true;
    }

    @Override
    public boolean usesBody() {
        return false;
    }

    /**
     * Recursive. parent is the index path of this node: "0" for the root, "0_2" for its third
     * child. Child i gets li id P<parent>_<i>, and the children list gets ul id N<parent>.
     */
    private void costruisciNodi(TreeNodeBase treess, String parent, Writer writer) throws IOException {
        String url;

        if (StringUtils.isNotBlank(nodeExpandedRequestURI)) {
            url = nodeExpandedRequestURI;
        } else {
            url = normalizzaUrl();
        }

        String methodName = normalizzaMethodName();
        // Runs on every recursive call, so the session attribute is rewritten once per rendered
        // level with the same idNodo.
        settaStato();
        boolean flagOpened = false;

        // An exact match of N_n with this node toggles its open flag. Otherwise the node is forced
        // open when N_n passes through it, or when it is the root. The "_" appended to N_n stops
        // N0_1 from matching N0_10: "N0_10_" does not contain "N0_1_".
        if (paramN != null && !parent.equalsIgnoreCase("0") && paramN.equalsIgnoreCase("N" + parent)) {
            if (treess.isOpened()) {
                flagOpened = false;
                treess.setOpened(false);
            } else {
                flagOpened = true;
                treess.setOpened(true);
            }
        } else if (paramN != null && (paramN + "_").contains("N" + parent + "_") || parent.equalsIgnoreCase("0")) {
            flagOpened = true;
            treess.setOpened(true);
        }

        String ulClass = "";

        // CSS classs for <UL /> (tree)
        if (cssUlClass != null) {
            ulClass = "class=\"" + cssUlClass + "\"";
        }

        // A closed node writes no ul at all, so its subtree is absent from the page.
        if (flagOpened || treess.isOpened()) {
            if (parent.equalsIgnoreCase("0")) {
                // Only the root ul receives cssUlClass.
                print("<ul id=\"N" + parent + "\" " + ulClass + ">\n", writer);
            } else {
                print("<ul id=\"N" + parent + "\">\n", writer);
            }

            String linkNodo = "";
            String cssHref = "";

            if (hrefClass != null) {
                cssHref = " class=\"" + hrefClass + "\"";
            }

            List<TreeNodeBase> listaTree = (List) treess.getChildren();

            for (int i = 0; i < listaTree.size(); i++) {
                TreeNodeBase childCategory = (TreeNodeBase) listaTree.get(i);

                // Child ids are slash-joined description paths. Parent "A/B" and child "C" give
                // "A/B/C", and under an empty root id the child id is just "C". Siblings with the
                // same description share one key, and the later one overwrites the earlier in
                // mappaNodi.
                if ((treess.getId() == null) || (treess.getId().length() == 0)) {
                    childCategory.setId(childCategory.getDescription());
                } else {
                    childCategory.setId(treess.getId() + "/" + childCategory.getDescription());
                }
                mappaNodi.put(childCategory.getId(), childCategory.getIdentifier());

                String isLast;

                // " last" marks the final child, or a child followed by a null entry. The
                // exception catch covers the final index.
                try {
                    if (listaTree.get(i + 1) == null) {
                        isLast = " last";
                    } else {
                        isLast = "";
                    }
                } catch (IndexOutOfBoundsException e) {
                    isLast = " last";
                }

                // With "true" each folder links back to the server carrying idTree, idNodo, N_n
                // and P_p. Any other value, null included, produces a javascript toggle link
                // instead.
                if (this.linkOnTree != null && this.linkOnTree.equalsIgnoreCase("true")) {
                    linkNodo = ("<a" + cssHref + " href=\"" + url + "?" + "idTree=" + this.id + "&amp;idNodo="
                            + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "&amp;N_n=N" + parent + "_" + i + "&amp;P_p=P" + parent
                            + "_" + i
                            + "\">\n");
                } else {
                    linkNodo = "<a" + cssHref + " href=\"javascript:toggle('N" + parent + "_" + i + "','P" + parent + "_"
                            + i
                            + "')\">\n";
                }

                boolean hasChild;

                // A node flagged non-leaf is drawn as a folder even with no children.
                if ((childCategory.getChildren().size() > 0) || !(childCategory.isLeaf())) {
                    hasChild = true;
                } else {
                    hasChild = false;
                }
                String style = "";

                if (cssLiStyle != null) {
                    style = cssLiStyle;
                }

                if (hasChild) {
                    String fclass = "folder" + isLast;

                    // CSS class for a closed folder
                    if (cssFolderClosedClass != null) {
                        fclass = cssFolderClosedClass + isLast;
                    }

                    String childNumb = "";

                    if (this.showChildNumber != null && this.showChildNumber.equalsIgnoreCase("true")) {
                        childNumb = "- (" + childCategory.getChildren().size() + ")";
                    }

                    // Substring match on P_p picks the open-folder class.
                    if (paramP != null && paramP.contains("P" + parent + "_" + i)) {
                        fclass = "folderOpen" + isLast;

                        // CSS class for an open folder
                        if (cssFolderOpenClass != null) {
                            fclass = cssFolderOpenClass + isLast;
                        }
                    }
                    // Root-level folders take cssRootClass as is, without the " last" suffix.
                    if (parent.equalsIgnoreCase("0") && cssRootClass != null) {
                        fclass = cssRootClass;
                    }
                    String description = "<span>" + StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "</span></a>";

                    // Given a method name, the label becomes a submit button named
                    // "method:<name>?idNodo=<identifier>", which routes the form to that action
                    // method.
                    if (methodName.length() > 0) {
                        description = "&nbsp;</a><input type=\"submit\" class=\"treeNode\" value=\""
                                + StringEscapeUtils.escapeHtml(childCategory.getDescription())
                                + "\" name=\"method:" + methodName + "?idNodo="
                                + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\">";
                    }

                    print("<li " + style + " class='" + fclass + "' id='P" + parent + "_" + i
                            + "'>\n" + linkNodo
                            + description
                            + "\n" + childNumb, writer);

                    // The leaf flag is rewritten to match how the node was just drawn.
                    childCategory.setLeaf(false);
                } else {

                    String fileClass = "file" + isLast;

                    if (cssDotClass != null) {
                        fileClass = cssDotClass + isLast;
                    }
                    String targetNodo = "";
                    if (this.target != null) {
                        targetNodo = "target=\"" + this.target + "\"";
                    }

                    // The selected leaf is the one whose identifier equals idNodo, ignoring case.
                    // It is shown as plain text instead of a link.
                    if (idNodo != null && idNodo.equalsIgnoreCase(mappaNodi.get(childCategory.getId()))) {
                        print("<li " + style + " class='" + fileClass + "' id='P" + parent + "_" + i + "'>\n<span>"
                                + StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "</span>\n", writer);
                    } else {
                        String description = StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "</a>";

                        if (methodName.length() > 0) {
                            description = "&nbsp;</a><input type=\"submit\" class=\"treeNode\" value=\""
                                    + StringEscapeUtils.escapeHtml(childCategory.getDescription())
                                    + "\" name=\"method:" + methodName + "?idNodo="
                                    + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\">";
                        }
                        // Leaves always link to the server, whatever linkOnTree says.
                        print("<li " + style + " class=\"" + fileClass + "\">\n<a" + cssHref + " href=\"" + url + "?"
                                + "idTree=" + this.id + "&amp;idNodo="
                                + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "&amp;N_n=N" + parent + "_" + i
                                + "&amp;P_p=P" + parent + "_" + i + "\" "
                                + targetNodo + "  title=\"Vai al dettaglio\">\n" + description + "\n", writer);
                    }
                    childCategory.setLeaf(true);
                }
                // The child's own open state decides whether its ul is written inside this li.
                if (childCategory.getChildren().size() > 0) {
                    costruisciNodi(childCategory, parent + "_" + i, writer);
                }
                print("</li>\n", writer);
            }
            print("</ul>\n", writer);
        }
    }

    /**
     * "/app/tree!show.do" gives "show". requestURI must not be null, and its first "." must come
     * after the "!".
     */
    private String normalizzaMethodName() {
        if (requestURI.contains("!")) {
            return (requestURI.substring(requestURI.indexOf("!") + 1, requestURI.indexOf(".")));
        } else {
            return "";
        }
    }

    /**
     * "/app/tree!show.do" gives "/app/tree.do". Without "!" the URI is used unchanged.
     */
    private String normalizzaUrl() {
        if (requestURI.contains("!")) {
            return (requestURI.substring(0, requestURI.indexOf("!"))) + ".do";
        } else {
            return requestURI;

        }
    }

    private void settaStato() {
        // Creates the session's TreeStatus on first use. The selected node is overwritten each
        // time, null when idNodo is absent.
        TreeStatus ts = (TreeStatus) this.request.getSession().getAttribute("appDataTreeStatus");
        if (ts == null) {
            ts = new TreeStatus();
        }
        ts.setSelectednode(this.idNodo);
        this.request.getSession().setAttribute("appDataTreeStatus", ts);
    }

    private void print(String text, Writer writer) throws IOException {
        writer.append(text);
    }
}
