/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.sollazo.business.ui.mine;

class MinePeopleListActivity$MyPublis {
}
