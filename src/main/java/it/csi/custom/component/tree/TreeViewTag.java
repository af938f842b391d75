/*
 * Turns a JSP tag's attributes into a configured TreeView component for Struts rendering. The
 * container calls the setters, which store each attribute as a plain string. Struts'
 * ComponentTagSupport then asks getBean for a new component and calls populateParams, which copies
 * every stored string onto it. No value is parsed, checked or defaulted here, so any conversion or
 * validation happens on the component side.
 */
package it.csi.custom.component.tree;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * JSP tag handler for TreeView. It only collects the tag attributes and hands them to a new
 * component.
 */
public class TreeViewTag extends ComponentTagSupport {
    private static final long serialVersionUID = -6149125552016317174L;
    /**
     * These fields mirror TreeView's. A new attribute needs a field, a setter here and a line in
     * populateParams, or it never reaches the component.
     */
    protected String name;
    /**
     * Like every attribute field, this holds the raw text from the page and stays null when the
     * attribute is omitted; that null is handed on unchanged.
     */
    protected String folder;
    protected String imgOpen;
    protected String imgClosed;
    protected String imgDot;
    protected String target;
    protected String color;
    protected String linkOnTree;
    protected String requestURI;
    protected String nodeExpandedRequestURI;
    /**
     * Kept as a String even though it reads like a flag, because this tag never converts it to a
     * boolean.
     */
    protected String showChildNumber;
    protected String cssUlClass;
    protected String hrefClass;
    protected String cssLiStyle;
    protected String cssFolderClosedClass;
    protected String cssFolderOpenClass;
    protected String cssDotClass;
    protected String cssRootClass;
    protected String nameSpace;
    /**
     * The three selection attributes are passed on as independent strings, and this tag does not
     * check that they agree with each other.
     */
    protected String selectionName;
    protected String selectionType;
    protected String selectionMultiplicity;

    /**
     * Struts calls this before populateParams, so the component that method casts is the one made
     * here.
     */
    @Override
    public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
        // A fresh component is built for each tag use and bound to the current stack, request and
        // response.
        return new TreeView(stack, req, res);
    }

    /**
     * Each setter only stores its value. It runs when the page sets the attribute, before the
     * component exists.
     */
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

    public void setImgClosed(String imgClosed) {
        this.imgClosed = imgClosed;
    }

    public void setImgDot(String imgDot) {
        this.imgDot = imgDot;
    }

    public void setImgOpen(String imgOpen) {
        this.imgOpen = imgOpen;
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

    public void setCssRootClass(String cssRootClass) {
        this.cssRootClass = cssRootClass;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void setSelectionName(String selectionName) {
        this.selectionName = selectionName;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public void setSelectionMultiplicity(String selectionMultiplicity) {
        this.selectionMultiplicity = selectionMultiplicity;
    }

    /**
     * Copies the tag attributes onto the {@link TreeView} component.
     *
     * @see org.apache.struts2.views.jsp.ComponentTagSupport#populateParams()
     */
    @Override
    protected void populateParams() {
        // The superclass populates its own parameters first. The lines below then copy only this
        // tag's attributes; imagesUrl and length are never set from here.
        super.populateParams();
        // The cast holds because getBean returns a TreeView. A subclass that overrides getBean
        // with another type would fail here with a ClassCastException.
        TreeView tree = (TreeView) component;
        // Each call passes the stored value straight through, including null for attributes the
        // page left out. The order of these calls does not matter for anything done in this class.
        tree.setName(name);
        tree.setImgOpen(imgOpen);
        tree.setImgClosed(imgClosed);
        tree.setImgDot(imgDot);
        tree.setTarget(target);
        tree.setColor(color);
        tree.setFolder(folder);
        tree.setLinkOnTree(linkOnTree);
        // requestURI and nodeExpandedRequestURI are separate attributes, and each is copied on its
        // own, so setting one does not fill in the other here.
        tree.setRequestURI(requestURI);
        tree.setNodeExpandedRequestURI(nodeExpandedRequestURI);
        tree.setShowChildNumber(showChildNumber);
        tree.setCssUlClass(cssUlClass);
        tree.setHrefClass(hrefClass);
        tree.setCssLiStyle(cssLiStyle);
        tree.setCssFolderClosedClass(cssFolderClosedClass);
        tree.setCssFolderOpenClass(cssFolderOpenClass);
        tree.setCssDotClass(cssDotClass);
        tree.setCssRootClass(cssRootClass);
        tree.setNameSpace(nameSpace);
        tree.setSelectionName(selectionName);
        tree.setSelectionType(selectionType);
        tree.setSelectionMultiplicity(selectionMultiplicity);
    }
}
