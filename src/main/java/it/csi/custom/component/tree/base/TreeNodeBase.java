package it.csi.custom.component.tree.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tree node that sorts folders (non-leaves) before leaves, and then by description. Several fields
 * are copied from others only at construction: text, uniqueid, cls and expanded. Their setters are
 * independent, so later changes do not keep them in step.
 */
public class TreeNodeBase implements TreeNode, Comparable<TreeNodeBase> {

	private static final long serialVersionUID = 278589014441538822L;

	private List children = new ArrayList();

	private String type;

	private String description;

	private boolean leaf;

	private boolean opened;

	private String identifier;

	private String id;

	private String text;

	private String cls;

	private Boolean expanded;

	private Boolean checked;

	private String uniqueid;

	private TreeStatus treeStatus;

	private String style;

	public TreeNodeBase() {
		super();
	}

	/**
	 * Costruisce un Node assegnando Description, Identifier e se è una foglia
	 */
	public TreeNodeBase(String idNodo, String testoNodo, boolean leaf) {
		this.type = null;
		this.description = testoNodo;
		this.identifier = idNodo;
		this.leaf = leaf;
		this.id = null;
		this.opened = false;

		this.text = this.description;
		// The cls value is taken from leaf only here (true gives "file", false gives "folder").
		// Calling setLeaf later does not change it.
		this.cls = (this.leaf ? "file" : "folder");
		// Autoboxing of opened, which is false here, so expanded starts as Boolean.FALSE and not
		// null.
		this.expanded = opened;
		this.checked = null;
		this.uniqueid = this.identifier;
	}

	/**
	 * @param pDescription
	 * @param pIdentificativo
	 * @param pTesto
	 */
	@Deprecated
	public TreeNodeBase(String pDescription, String pIdentificativo,
			String pTesto) {
		this(null, pDescription, pIdentificativo, false, pTesto, false);
	}

	/**
	 * Costruisce un TreeNodeBase a partire dalla descrizione e dall'identificaivo.
	 * 
	 * @param pDescription
	 * @param pIdentificativo
	 */
	@Deprecated
	public TreeNodeBase(String pDescription, String pIdentificativo) {
		this(null, pDescription, pIdentificativo, false, null, false);
	}

	/**
	 * @param pType
	 * @param pDescription
	 * @param pLeaf
	 * @param pTesto
	 * @param pOpened
	 */
	@Deprecated
	public TreeNodeBase(String pType, String pDescription, boolean pLeaf,
			String pTesto, boolean pOpened) {
		this(pType, pDescription, null, pLeaf, pTesto, pOpened);
	}

	/**
	 * 
	 * @param pType
	 * @param pDescription
	 * @param pIdentificativo
	 * @param pLeaf
	 * @param pTesto
	 * @param pOpened
	 */
	@Deprecated
	public TreeNodeBase(String pType, String pDescription,
			String pIdentificativo, boolean pLeaf, String pTesto,
			boolean pOpened) {
		super();
		this.type = pType;
		this.description = pDescription;
		this.identifier = pIdentificativo;
		this.leaf = pLeaf;
		// The pTesto argument goes into id, not into text. The text value comes from the
		// description.
		this.id = pTesto;
		this.opened = pOpened;

		this.text = this.description;
		this.cls = (this.leaf ? "file" : "folder");
		this.expanded = opened;
		this.checked = null;
		this.uniqueid = this.identifier;
	}

	/**
	 * Recupera la lista di figli
	 */
	@Override
	public List getChildren() {
		return children;
	}

	/**
	 * Imposta la lista di figli
	 * 
	 * @param children
	 */
	@Override
	public void setChildren(List children) {
		this.children = children;
	}

	/**
	 * Recupera il campo TYPE
	 */
	@Override
	public String getType() {
		return type;
	}

	/**
	 * Imposta il campo TYPE
	 * 
	 * @param type
	 */
	@Override
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Recupera il campo DESCRIPTION
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Imposta il campo DESCRIPTION
	 * 
	 * @param description
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Verifica se e' una foglia
	 */
	@Override
	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * Imposta se il nodo e' una foglia
	 * 
	 * @param leaf
	 */
	@Override
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * recupera opened
	 */
	@Override
	public boolean isOpened() {
		return opened;
	}

	/**
	 * Imposta opened
	 * 
	 * @param opened
	 */
	@Override
	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	/**
	 * Recupera l'identificativo unico
	 */
	@Override
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Imposta l'identificativo unico del nodo
	 * 
	 * @param identifier
	 */
	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Recupera id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * imposta id
	 * 
	 * @param id
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Recupera il testo
	 * 
	 */
	@Override
	public String getText() {
		return text;
	}

	/**
	 * Imposta il campo text
	 * 
	 * @param text
	 */
	@Override
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Recupera il campo "cls"
	 */
	@Override
	public String getCls() {
		return cls;
	}

	/**
	 * Imposta il campo "cls"
	 * 
	 * @param cls
	 */
	@Override
	public void setCls(String cls) {
		this.cls = cls;
	}

	/**
	 * Recupera il campo "expanded"
	 */
	@Override
	public Boolean getExpanded() {
		return expanded;
	}

	/**
	 * Imposta il campo "expanded"
	 * 
	 * @param expanded
	 */
	@Override
	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Recupera il campo "checked"
	 */
	@Override
	public Boolean getChecked() {
		return checked;
	}

	/**
	 * Imposta il campo "checked"
	 * 
	 * @param checked
	 */
	@Override
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	/**
	 * Recupera uniqueid
	 */
	@Override
	public String getUniqueid() {
		return uniqueid;
	}

	/**
	 * Imposta uniqueid
	 * 
	 * @param uniqueid
	 */
	@Override
	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	@Override
	public int getChildCount() {
		// This throws NullPointerException if setChildren was given null.
		return this.getChildren().size();
	}


	public int compareTo(TreeNodeBase otherNode) {
		// Folders sort before leaves regardless of description. For example, folder "b" comes
		// before leaf "a".
		if (this.isLeaf() && !otherNode.isLeaf())
			return 1;

		else if (!this.isLeaf() && otherNode.isLeaf())
			return -1;

		// Nodes of the same kind compare by description, case-sensitively. A null description
		// throws NullPointerException.
		return this.getDescription().compareTo(otherNode.getDescription());
	}

	@Override
	public TreeNode getChildren(String iden) {
		TreeNodeBase childrenNode;
		TreeNodeBase tnb = null;

		for (Iterator iterator = this.getChildren().iterator(); iterator
				.hasNext();) {
			childrenNode = (TreeNodeBase) iterator.next();
			tnb = iteraChildren(childrenNode, iden);
			if (tnb != null)
				break;
		}

		return tnb;
	}

	private TreeNodeBase iteraChildren(TreeNodeBase baseNode, String iden) {

		TreeNodeBase tnb;
		Iterator iterator;

		// The match ignores case, so "Abc" finds "ABC". A visited node with a null identifier
		// throws NullPointerException.
		if (baseNode.getIdentifier().equalsIgnoreCase(iden))
			return baseNode;

		else {
			if (baseNode.getChildCount() > 0) {

				for (iterator = baseNode.getChildren().iterator(); iterator.hasNext();) {
					tnb = (TreeNodeBase) iterator.next();


					if (tnb.getIdentifier().equalsIgnoreCase(iden)) {
						return tnb;
					}


					else {
						TreeNodeBase found = iteraChildren(tnb, iden);
						if (found != null) {
							return found;
						}
					}

				}// for
			}// if
		}// else

		return null;
	}

	@Override
	public TreeStatus getTreeStatus() {
		return treeStatus;
	}

	@Override
	public void setTreeStatus(TreeStatus treeStatus) {
		this.treeStatus = treeStatus;

	}

	/**
	 * Recupera lo stile aggiunto alla classe del nodo
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * Imposta lo stile aggiunto alla classe del nodo
	 * 
	 * @param style
	 */
	public void setStyle(String style) {
		this.style = style;
	}

}
