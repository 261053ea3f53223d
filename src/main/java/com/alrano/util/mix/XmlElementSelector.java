/*
 * Walks a DOM tree level by level. selectElements keeps a list of current elements, starting with
 * the one given. For each name in the dotted path it replaces that list with all of their direct
 * child elements that carry the name, and selectSingleElement takes the first of the result. The
 * root flag decides only whether the path's first name may stand for the starting element.
 */
package com.alrano.util.mix;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * Selects elements by a path of element names joined by ".", e.g. "Goods.Price". Each step looks
 * at direct child elements only.
 */
public class XmlElementSelector {
	Element element;
	/**
	 * When true, a path whose first name is the element's own tag name starts at the element
	 * itself ("OAuth.User" on &lt;OAuth&gt;, "root" on &lt;root&gt;); otherwise, and always when
	 * false, the first name is looked up among its children.
	 */
	boolean isRootIncluded;

	public XmlElementSelector(Element element) {
		this(element, true);
	}

	public XmlElementSelector(Element element, boolean isRootIncluded) {
		this.element = element;
		this.isRootIncluded = isRootIncluded;
	}

	/**
	 * The first match, or null when there is none.
	 */
	public Element selectSingleElement(String path) {
		ArrayList<Element> list = selectElements(path);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * All matches in document order; empty when there are none.
	 */
	public ArrayList<Element> selectElements(String path) {
		String[] names = path.split("\\.");
		// E.g. on <Goods>, "Goods.Price" starts at its Price children (start 1) while "Price"
		// looks them up directly; an empty path gives [""] and matches nothing.
		int start = (isRootIncluded && names[0].equals(element.getTagName())) ? 1 : 0;
		ArrayList<Element> current = new ArrayList<Element>();
		current.add(element);
		for (int i = start; i < names.length; i++) {
			ArrayList<Element> next = new ArrayList<Element>();
			for (Element parent : current) {
				for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && names[i].equals(((Element) child).getTagName())) {
						next.add((Element) child);
					}
				}
			}
			// Once a level finds nothing, the list stays empty for every later name.
			current = next;
		}
		return current;
	}
}
