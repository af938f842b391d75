package it.csi.custom.component.tree.base;

import java.io.Serializable;
import java.util.List;

/**
 * Contract for a node of a tree whose children are kept in a raw List, so the element type is not
 * checked. Because it extends Serializable, implementations and the objects they hold in their
 * fields need to be serializable for the node to serialize. getChildren(String) looks up a node by
 * its identifier.
 */
public interface TreeNode extends Serializable {

	/**
	 * Recupera la lista di figli
	 */
	List getChildren();

	/**
	 * Imposta la lista di figli
	 * 
	 * @param children
	 */
	void setChildren(List children);

	/**
	 * Recupera il campo TYPE
	 */
	String getType();

	/**
	 * Imposta il campo TYPE
	 * 
	 * @param type
	 */
	void setType(String type);

	/**
	 * Recupera il campo DESCRIPTION
	 */
	String getDescription();

	/**
	 * Imposta il campo DESCRIPTION
	 * 
	 * @param description
	 */
	void setDescription(String description);

	/**
	 * Verifica se e' una foglia
	 */
	boolean isLeaf();

	/**
	 * Imposta se il nodo e' una foglia
	 * 
	 * @param leaf
	 */
	void setLeaf(boolean leaf);

	/**
	 * recupera opened
	 */
	boolean isOpened();

	/**
	 * Imposta opened
	 * 
	 * @param opened
	 */
	void setOpened(boolean opened);

	/**
	 * Recupera l'identificativo unico
	 */
	String getIdentifier();

	/**
	 * Imposta l'identificativo unico del nodo
	 * 
	 * @param identifier
	 */
	void setIdentifier(String identifier);

	/**
	 * Recupera id
	 */
	String getId();

	/**
	 * imposta id
	 * 
	 * @param id
	 */
	void setId(String id);

	/**
	 * Recupera il testo
	 * 
	 */
	String getText();

	/**
	 * Imposta il campo text
	 * 
	 * @param text
	 */
	void setText(String text);

	/**
	 * Recupera il campo "cls"
	 */
	String getCls();

	/**
	 * Imposta il campo "cls"
	 * 
	 * @param cls
	 */
	void setCls(String cls);

	/**
	 * Recupera il campo "expanded"
	 */
	Boolean getExpanded();

	/**
	 * Imposta il campo "expanded"
	 * 
	 * @param expanded
	 */
	void setExpanded(Boolean expanded);

	/**
	 * Recupera il campo "checked"
	 */
	Boolean getChecked();

	/**
	 * Imposta il campo "checked"
	 * 
	 * @param checked
	 */
	void setChecked(Boolean checked);

	/**
	 * Recupera uniqueid
	 */
	String getUniqueid();

	/**
	 * Imposta uniqueid
	 * 
	 * @param uniqueid
	 */
	void setUniqueid(String uniqueid);

	/**
	 * ritorna il numero di figli
	 */
	int getChildCount();

	/**
	 * ritorna l'elemento che ha l'identificativo passato in input
	 * 
	 * @param pIdentificativo
	 * @return
	 */
	TreeNode getChildren(String pIdentificativo);

	/**
	 * Ritorna lo stato dell'elemento rispetto al suo albero di appartenenza
	 * 
	 * @return
	 */
	TreeStatus getTreeStatus();

	/**
	 * imposta lo stato dell'elemento rispetto al suo albero di appartenenza
	 * 
	 * @param treeStatus
	 */
	void setTreeStatus(TreeStatus treeStatus);

}
