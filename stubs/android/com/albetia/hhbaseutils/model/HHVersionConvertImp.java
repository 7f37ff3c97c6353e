// Stand-in for the maker's base library (com.albetia.hhbaseutils): a server model that converts to version info.
package com.albetia.hhbaseutils.model;

import com.albetia.hhbaseutils.imp.HHVersionImp;

public interface HHVersionConvertImp extends HHVersionImp {
	HHVersionImp convertToVersionModel();
}
