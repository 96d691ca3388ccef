package com.telsarix.msgclient.urlcheck;

class UrlCheckMarker {
}
