<%@ page contentType="text/xml; charset=ISO-8859-1" pageEncoding="UTF-8" session="false" import="org.sydaza.agencia.infra.CalendarioHTML" %><%= CalendarioHTML.getResul(request) %>
