/*
 * Renders a tree of TreeNodeBase nodes as nested HTML lists from a Struts 2 component. Nodes can
 * optionally carry radio or checkbox selection inputs. start looks up the root node and the
 * current selection on the value stack, reads the request parameters naming the clicked node, and
 * writes a toggle script and a style block when configured. It then hands the root to
 * costruisciNodi, which recurses through the children. Open state comes either from server links
 * that send the clicked node's path back in N_n and P_p, or from a client-side script when
 * linkOnTree is not "true". Rendering changes the nodes' id, opened and leaf values and stores the
 * requested node identifier in a session TreeStatus.
 */
package it.csi.custom.component.tree;

import com.opensymphony.xwork2.util.ValueStack;

import it.csi.custom.component.tree.base.TreeNodeBase;
import it.csi.custom.component.tree.base.TreeStatus;
import it.csi.custom.component.tree.exception.TreeCreationException;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.components.Component;
import org.apache.struts2.portlet.context.PortletActionContext;
import org.apache.struts2.portlet.util.PortletUrlHelper;

/**
 * paramN, paramP, idNodo, idTree and mappaNodi are reassigned at the top of start and read
 * throughout costruisciNodi, so start must run before any node is written.
 */
public class TreeView extends Component implements Serializable {

    private static final long serialVersionUID = -2852328294366256430L;

    protected static Logger log = Logger.getLogger(TreeView.class);

    public int length = 0;

    private TreeNodeBase treeFolders;

    /**
     * Value of the N_n request parameter: the path of the child list whose link was clicked, such
     * as N0_2_1. It decides which lists are open or toggled.
     */
    private String paramN;

    /**
     * Value of the P_p request parameter, such as P0_2_1. It gives the clicked folder's li, and
     * those of its ancestors, the open class.
     */
    private String paramP;

    /**
     * Value of the idNodo request parameter: the identifier of the requested node. The leaf with
     * this identifier is written as plain text, and the value is stored in the session TreeStatus.
     */
    private String idNodo;

    private String idTree;

    /**
     * Maps each node's slash-joined description path to its identifier. start replaces it with an
     * empty map, and entries are added as nodes are written. Two siblings with the same
     * description share one key, so the later identifier replaces the earlier.
     */
    private Map<String, String> mappaNodi;

    /**
     * Value-stack expression yielding the root TreeNodeBase; the root itself is not written, only
     * its descendants.
     */
    protected String name;

    /**
     * Base URL of the list-style images. The style block is written only when this, imgOpen and
     * imgClosed are all set; setImagesUrl writes the same field.
     */
    protected String folder;

    protected String imgOpen;

    protected String imgClosed;

    protected String imgDot;

    protected String target;

    /**
     * Inserted as the CSS color of a.treeview in the style block.
     */
    protected String color;

    /**
     * When "true" in any case, nodes link back to the server carrying their path. Otherwise
     * folders toggle client-side and leaf links get an empty href.
     */
    protected String linkOnTree;

    /**
     * Must be set, because normalizzaMethodName and normalizzaUrl both dereference it; text after
     * "!" names an action method.
     */
    protected String requestURI;

    protected String nameSpace;

    /**
     * When not blank, it replaces the URL derived from requestURI as the base of node links.
     */
    protected String nodeExpandedRequestURI;

    /**
     * When "true", folders show their child count, written as "- (3)" for three children.
     */
    protected String showChildNumber;

    protected String cssUlClass;

    protected String hrefClass;

    /**
     * Written verbatim into each li tag before its class attribute, so it must be complete
     * attribute text.
     */
    protected String cssLiStyle;

    protected String cssFolderClosedClass;

    protected String cssFolderOpenClass;

    protected String cssDotClass;

    /**
     * Replaces the whole class of top-level folders, dropping the " last" suffix; the node's own
     * style is still appended.
     */
    protected String cssRootClass;

    /**
     * Value-stack expression for the current selection: an ArrayList of identifiers when multiple,
     * a single String when single.
     */
    protected String selectionName;

    /**
     * One of all_nodes, non_leaf_nodes_only or leaf_nodes_only, choosing whether folders, leaves
     * or both get an input. It must be set whenever selectionMultiplicity is not none.
     */
    protected String selectionType;

    /**
     * multiple, single or none; it must be non-null, since start and costruisciNodi call equals on
     * it.
     */
    protected String selectionMultiplicity;

    public String getSelectionName() {
        return selectionName;
    }

    public void setSelectionName(String selectionName) {
        this.selectionName = selectionName;
    }

    public String getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public String getSelectionMultiplicity() {
        return selectionMultiplicity;
    }

    public void setSelectionMultiplicity(String selectionMultiplicity) {
        this.selectionMultiplicity = selectionMultiplicity;
    }

    /**
     * Source of the N_n, P_p, idNodo and idTree parameters and of the session that holds
     * TreeStatus.
     */
    protected HttpServletRequest request;

    protected HttpServletResponse response;

    public TreeView(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
        super(stack);
        this.request = request;
        this.response = response;
    }

    /* (non-Javadoc)
     * @see org.apache.struts2.components.Component#end(java.io.Writer)
     */
    public boolean end(Writer writer) {
        // All markup is written in start, and nothing is added here.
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
     * Alias of setFolder: both set the image base URL.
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

    /**
     * @return the nameSpace
     */
    public String getNameSpace() {
        return this.nameSpace;
    }

    /**
     * @param nameSpace the nameSpace to set
     */
    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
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

    /**
     * @return the treeFolders
     */
    public TreeNodeBase getTreeFolders() {
        return treeFolders;
    }

    public void setTreeFolders(TreeNodeBase treeFolders) {
        this.treeFolders = treeFolders;
    }

    public void setCssRootClass(String cssRootClass) {
        this.cssRootClass = cssRootClass;
    }

    /* (non-Javadoc)
     * @see org.apache.struts2.components.Component#start(java.io.Writer)
     */
    public boolean start(Writer writer) {
        try {
            // The result is cast to TreeNodeBase. A null root fails once costruisciNodi marks it
            // opened, because the root path 0 always opens.
            TreeNodeBase treess = (TreeNodeBase) getStack().findValue(name);
            ArrayList<String> selections = new ArrayList<String>();
            // For multiple, the stored list is used as is, and the empty list stays when nothing
            // is stored. For single, the one value, even null, is wrapped in a list so
            // checkedIfSelected handles both cases alike.
            if ("multiple".equals(selectionMultiplicity)) {
                Object tmp = getStack().findValue(selectionName);
                if (tmp != null) {
                    selections = (ArrayList<String>) tmp;
                }
            } else if ("single".equals(selectionMultiplicity)) {
                String selection = (String) getStack().findValue(selectionName);
                selections.add(selection);
            }
            setTreeFolders(treess);
            mappaNodi = new LinkedHashMap<String, String>();
            // N_n and P_p are carried only by links built with linkOnTree true; both hold the
            // clicked node's position path.
            paramN = request.getParameter("N_n");
            paramP = request.getParameter("P_p");
            idNodo = request.getParameter("idNodo");
            idTree = request.getParameter("idTree");
            // The toggle script is written whenever linkOnTree is not "true", as the folder links
            // then call it.
            if (!"true".equalsIgnoreCase(this.linkOnTree)) {
                print("<script>\n", writer);
                // The script always sets the fixed classes folderOpen and folder on the li,
                // without the " last" suffix or the configurable css classes.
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

            // Image URLs are joined as folder/imageName; imgDot is not among the checked values,
            // so a missing one is printed as null.
            if (this.folder != null && this.imgOpen != null && this.imgClosed != null) {
                print("<style>\n", writer);
                print("ul.tree{margin-left:17px;}\n", writer);
                print("li.folder{list-style-image: url(" + this.folder + "/" + this.imgClosed + ");}\n", writer);
                print("li.folderOpen{list-style-image: url(" + this.folder + "/" + this.imgOpen + ");}\n", writer);
                print("li.file{list-style-image: url(" + this.folder + "/" + this.imgDot + ");}\n", writer);
                print("a.treeview{color:" + color + ";font-family:verdana;font-size:8px;}\n", writer);
                print("a.treeview:link {text-decoration:none;}\n", writer);
                print("a.treeview:visited{text-decoration:none;}\n", writer);
                print("a.treeview:hover {text-decoration:underline;}\n", writer);
                print("</style>\n", writer);
                print("<noscript>\n", writer);
                print("<style>\n", writer);
                print("ul.tree{display:block;}\n", writer);
                print("</style>\n", writer);
                print("</noscript>\n", writer);
            }

            // Writes a visible box echoing the two selection settings whenever selection is not
            // none.
            if (!selectionMultiplicity.equals("none")) {
                print("<div class=\"boxSelectionType\">", writer);
                print("selectionMultiplicity = " + selectionMultiplicity, writer);
                print("<br/>selectionType = " + selectionType, writer);
                print("</div>", writer);
            }
            // This empty hidden field, named after selectionName, is part of the form even when no
            // checkbox is ticked, so the name is always submitted.
            if ("multiple".equals(selectionMultiplicity)) {
                print("<input id=\"", writer);
                print("__tableselectionempty_", writer);
                print(getId(), writer);
                print("\" type=\"hidden\" value=\"\" ", writer);
                print(" name=\"__tableselectionempty_", writer);
                print(getSelectionName(), writer);
                print("\">", writer);
            }
            // The root's path is "0". Child lists get the ids N0_i, N0_i_j and so on, and their
            // items get P0_i, P0_i_j.
            costruisciNodi(treess, selections, "0", writer);
        } catch (java.io.IOException e) {
            log.error("Creazione tree fallita", e);
            // IOException from the writer is logged and rethrown as TreeCreationException.
            throw new TreeCreationException("Creazione tree fallita: " + e);
        }
        return true;
    }

    /* (non-Javadoc)
     * @see org.apache.struts2.components.Component#usesBody()
     */
    public boolean usesBody() {
        return false;
    }

    @SuppressWarnings("unchecked")
    private void costruisciNodi(TreeNodeBase treess, ArrayList<String> selections, String parent, Writer writer) throws IOException {
        // The link base is computed again on each recursive call, but with an unchanged requestURI
        // it gives the same value.
        String url = StringUtils.isNotBlank(this.nodeExpandedRequestURI) ? this.nodeExpandedRequestURI : normalizzaUrl();
        String methodName = normalizzaMethodName();

        // Runs on every recursive call; each call stores the same idNodo in the session.
        settaStato();

        boolean flagOpened = false;

        // An exact match flips the list's stored state: N_n=N0_2_1 toggles list N0_2_1. Otherwise
        // a list opens when its path plus "_" occurs in N_n plus "_", as N0_2_ does in N0_2_1_, so
        // ancestors open. The underscore keeps N0_1 from matching N0_12. Since || binds looser
        // than &&, the root path 0 always opens.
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

        if (this.cssUlClass != null) {
            ulClass = "class=\"" + this.cssUlClass + "\"";
        }
        // With server links, children are written only when the node is open. With the toggle
        // script they are always written, and a closed node's list is hidden until toggled.
        if (flagOpened || treess.isOpened() || !"true".equalsIgnoreCase(this.linkOnTree)) {
            if (parent.equalsIgnoreCase("0")) {
                // Only the root list gets cssUlClass, and it is never hidden.
                print("<ul id=\"N" + parent + "\" " + ulClass + ">\n", writer);
            } else {
                print("<ul id=\"N" + parent + "\"" + (flagOpened || treess.isOpened() ? "" : " style=\"display:none\"") + ">\n", writer);
            }

            String linkNodo = "";
            String cssHref = "";
            if (this.hrefClass != null) {
                cssHref = " class=\"" + this.hrefClass + "\"";
            }

            List listaTree = treess.getChildren();
            for (int i = 0; i < listaTree.size(); i++) {
                TreeNodeBase childCategory = (TreeNodeBase) listaTree.get(i);
                // Each child's id becomes the slash-joined chain of descriptions, such as A/B/C.
                // It is prefixed by the root's id only when that id is non-empty, and it is
                // reassigned on every render.
                if (treess.getId() == null || treess.getId().length() == 0) {
                    childCategory.setId(childCategory.getDescription());
                } else {
                    childCategory.setId(treess.getId() + "/" + childCategory.getDescription());
                }
                mappaNodi.put(childCategory.getId(), childCategory.getIdentifier());
                String isLast;

                // A child is last when it is the final element or the next element is null; the "
                // last" suffix is added to its li class.
                try {
                    if (listaTree.get(i + 1) == null) {
                        isLast = " last";
                    } else {
                        isLast = "";
                    }
                } catch (IndexOutOfBoundsException e) {
                    isLast = " last";
                }
                String urlTmp = "";
                if (this.linkOnTree != null && this.linkOnTree.equalsIgnoreCase("true")) {
                    // N_n and P_p both take this child's path, so child 1 under 0_2 gives
                    // N_n=N0_2_1 and P_p=P0_2_1. The next request then opens this node and marks
                    // its ancestors. Only the identifier is URL-encoded.
                    urlTmp = url + "?idTree=" + this.id + "&idNodo=" + URLEncoder.encode(String.valueOf(childCategory.getIdentifier()), "UTF-8") + "&N_n=N"
                            + parent + "_" + i + "&P_p=P" + parent + "_" + i;

                    // In ambiente portlet l'URL viene costruito tramite PortletUrlHelper
                    if (PortletActionContext.isPortletRequest()) {
                        urlTmp = PortletUrlHelper.buildUrl(urlTmp, this.nameSpace, null, new LinkedHashMap(), null, null, null);
                    }

                    linkNodo = "<a" + cssHref + " href=\"" + urlTmp + "\">\n";
                } else {
                    // The ids passed are this child's own nested ul, written by the recursive
                    // call, and its li, so a click shows or hides that list.
                    linkNodo = "<a" + cssHref + " href=\"javascript:toggle('N" + parent + "_" + i + "','P" + parent
                            + "_" + i + "')\">\n";
                }
                boolean hasChild;

                // A node counts as a folder if it has children or is not flagged as a leaf. The
                // flag is then reset to match what was rendered.
                if (childCategory.getChildren().size() > 0 || !childCategory.isLeaf()) {
                    hasChild = true;
                } else {
                    hasChild = false;
                }
                String style = "";
                if (this.cssLiStyle != null) {
                    style = this.cssLiStyle;
                }
                if (hasChild) {
                    String fclass = "folder" + isLast;

                    if (this.cssFolderClosedClass != null) {
                        fclass = this.cssFolderClosedClass + isLast;
                    }
                    String childNumb = "";
                    if (this.showChildNumber != null && this.showChildNumber.equalsIgnoreCase("true")) {
                        childNumb = "- (" + childCategory.getChildren().size() + ")";
                    }

                    // The folder gets the open class when its li path plus "_" occurs in P_p plus
                    // "_", which covers the clicked folder and its ancestors.
                    if (paramP != null && (paramP + "_").contains("P" + parent + "_" + i + "_")) {
                        fclass = "folderOpen" + isLast;
                        if (this.cssFolderOpenClass != null) {
                            fclass = this.cssFolderOpenClass + isLast;
                        }
                    }
                    if (parent.equalsIgnoreCase("0") && this.cssRootClass != null) {
                        fclass = this.cssRootClass;
                    }
                    if (childCategory.getStyle() != null) {
                        fclass += " " + childCategory.getStyle();
                    }
                    // The description is HTML-escaped, and the span closes the link opened in
                    // linkNodo.
                    String description = "<span>" + StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "</span></a>";

                    // Folders get an input only for all_nodes or non_leaf_nodes_only. Radios share
                    // the name appDatatreeSingleSelection and checkboxes
                    // appDatatreeMultipleSelection, each valued with the escaped identifier.
                    if (!selectionMultiplicity.equals("none")
                            && (selectionType.equals("all_nodes") || selectionType.equals("non_leaf_nodes_only"))) {
                        if (selectionMultiplicity.equals("single")) {
                            description += "<div class=\"multiSelNode\"><input type=\"radio\" title=\"Clicca per selezionare: " + escapeDoubleQuotes(childCategory.getDescription()) + "\" value=\"" + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\" name=\"appDatatreeSingleSelection\" "
                                    + checkedIfSelected(childCategory.getIdentifier(), selections) + "></div>";
                        } else {
                            description += "<div class=\"multiSelNode\"><input type=\"checkbox\" title=\"Clicca per selezionare: " + escapeDoubleQuotes(childCategory.getDescription()) + "\" value=\"" + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\" name=\"appDatatreeMultipleSelection\" "
                                    + checkedIfSelected(childCategory.getIdentifier(), selections) + "></div>";
                        }
                    }

                    // When requestURI names a method, the label and any selection input are
                    // replaced by a submit button named method:<name>?idNodo=<identifier>; the
                    // leading &nbsp;</a> closes the open link.
                    if (methodName.length() > 0) {
                        description = "&nbsp;</a><input type=\"submit\" class=\"treeNode\" value=\"" + StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "\" name=\"method:" + methodName + "?idNodo=" + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\">";
                    }

                    print("<li " + style + " class='" + fclass + "' id='P" + parent + "_" + i + "'>\n" + linkNodo
                            + description + "\n" + childNumb, writer);
                    // The leaf flag is reset to match what was rendered, so an empty node once
                    // flagged non-leaf stays a folder on later renders.
                    childCategory.setLeaf(false);

                } else {
                    String fileClass = "file" + isLast;

                    if (this.cssDotClass != null) {
                        fileClass = this.cssDotClass + isLast;
                    }
                    if (childCategory.getStyle() != null) {
                        fileClass += " " + childCategory.getStyle();
                    }
                    String targetNodo = "";
                    if (this.target != null) {
                        targetNodo = "target=\"" + this.target + "\"";
                    }
                    // The leaf whose identifier equals the idNodo parameter is written as plain
                    // text, without link or input. The map lookup returns the identifier just
                    // stored for this path unless a same-named sibling overwrote it.
                    if (idNodo != null && idNodo.equalsIgnoreCase(mappaNodi.get(childCategory.getId()))) {
                        print("<li " + style + " class='" + fileClass + "' id='P" + parent + "_" + i + "'>\n<span>"
                                + StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "</span>\n", writer);
                    } else {
                        String description = StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "</a>";
                        if (!selectionMultiplicity.equals("none")
                                && (selectionType.equals("all_nodes") || selectionType.equals("leaf_nodes_only"))) {
                            if (selectionMultiplicity.equals("single")) {
                                description += " <div class=\"multiSelLeaf\"><input type=\"radio\" title=\"Clicca per selezionare: " + escapeDoubleQuotes(childCategory.getDescription()) + "\" value=\"" + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\" name=\"appDatatreeSingleSelection\" "
                                        + checkedIfSelected(childCategory.getIdentifier(), selections) + "></div>";
                            } else {
                                description += " <div class=\"multiSelLeaf\"><input type=\"checkbox\" title=\"Clicca per selezionare: " + escapeDoubleQuotes(childCategory.getDescription()) + "\" value=\"" + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\" name=\"appDatatreeMultipleSelection\" "
                                        + checkedIfSelected(childCategory.getIdentifier(), selections) + "></div>";
                            }
                        }

                        if (methodName.length() > 0) {
                            description = "&nbsp;</a><input type=\"submit\" class=\"treeNode\" value=\"" + StringEscapeUtils.escapeHtml(childCategory.getDescription()) + "\" name=\"method:" + methodName + "?idNodo=" + StringEscapeUtils.escapeHtml(childCategory.getIdentifier()) + "\">";
                        }

                        // Leaf links use urlTmp, which stays empty when linkOnTree is not "true".
                        print("<li " + style + " class=\"" + fileClass + "\">\n<a" + cssHref + " href=\"" + urlTmp + "\" "
                                + targetNodo + "  title=\"Vai al dettaglio\">\n" + description + "\n", writer);
                    }
                    childCategory.setLeaf(true);
                }
                // Recursion happens only for actual children, so an empty node flagged non-leaf
                // gets no nested ul. The li is closed after the nested list so that the list sits
                // inside it.
                if (childCategory.getChildren().size() > 0) {
                    costruisciNodi(childCategory, selections, parent + "_" + i, writer);
                }
                print("</li>\n", writer);
            }
            print("</ul>\n", writer);
        }
    }

    private boolean isSelected(String id, ArrayList<String> selections) {
        // A null list means nothing is selected; a list wrapping a null single selection matches
        // only a null identifier.
        if (selections == null) {
            return false;
        } else if (selections.contains(id)) {
            return true;
        } else {
            return false;
        }
    }

    private String checkedIfSelected(String id, ArrayList<String> selections) {
        return isSelected(id, selections) ? " checked=\"checked\" " : "";
    }

    private String escapeDoubleQuotes(String str) {
        // escapeHtml turns double quotes into &quot;, along with <, > and &, so the description
        // cannot end the title attribute early.
        return StringEscapeUtils.escapeHtml(str);
    }

    /**
     * The method name is the text between "!" and the first "." after it: "/ns/act!load.do" gives
     * "load", and "/ns/act!load" gives "load".
     * Without "!" the result is empty. requestURI must be set.
     */
    private String normalizzaMethodName() {
        if (this.requestURI.contains("!")) {
            return StringUtils.substringBefore(StringUtils.substringAfter(this.requestURI, "!"), ".");
        } else {
            return "";
        }
    }

    /**
     * Builds the link base from requestURI. Outside portlets the method part is cut and .do
     * restored, so /ns/act!load.do gives /ns/act.do. In portlets the part before "!" is returned
     * without .do. When a portlet URI has no "!", every ".do" is removed from requestURI itself,
     * and that change persists for later calls.
     */
    private String normalizzaUrl() {
        if (PortletActionContext.isPortletRequest()) {
            // Il path per le portlet click to action non deve avere la
            // terminazione .do
            if (this.requestURI.contains("!")) {
                return this.requestURI.substring(0, this.requestURI.indexOf("!"));
            } else {
                this.requestURI = StringUtils.replace(this.requestURI, ".do", "");
            }
        } else {
            if (this.requestURI.contains("!")) {
                return this.requestURI.substring(0, this.requestURI.indexOf("!")) + ".do";
            }
        }
        return this.requestURI;
    }

    private void settaStato() {
        // getSession() creates a session when none exists. The TreeStatus is set back into the
        // session so that a newly created one is stored.
        TreeStatus ts = (TreeStatus) request.getSession().getAttribute("appDataTreeStatus");
        if (ts == null) {
            ts = new TreeStatus();
        }
        ts.setSelectednode(idNodo);
        request.getSession().setAttribute("appDataTreeStatus", ts);
    }

    private void print(String text, Writer writer) throws IOException {
        writer.append(text);

    }
}
