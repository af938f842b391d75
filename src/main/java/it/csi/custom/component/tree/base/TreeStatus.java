package it.csi.custom.component.tree.base;

import java.io.Serializable;

/**
 * Stato di un albero per l'applicazione: il nodo selezionato, tenuto in sessione sotto
 * "appDataTreeStatus".
 */
public class TreeStatus implements Serializable {

	private static final long serialVersionUID = 4217038861473109532L;

	private String selectednode;

	/**
	 * Recupera l'identificativo del nodo selezionato
	 */
	public String getSelectednode() {
		return selectednode;
	}

	/**
	 * Imposta l'identificativo del nodo selezionato
	 * 
	 * @param selectednode
	 */
	public void setSelectednode(String selectednode) {
		this.selectednode = selectednode;
	}

}
