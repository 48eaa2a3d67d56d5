// Stand-in for the Dorratia host SDK (com.dorratia.cdk): the host's order object handed to the
// plug-in's pay call. The plug-in reads nothing from it, so it carries no members.
package com.dorratia.cdk;

public class PayOrder {
}
