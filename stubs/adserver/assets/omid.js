/* Stand-in for the OMID service script (test scope). */ var omidServiceStandIn = true;
